// Stand-in for the Acp permission library (com.mylhyl.acp), which no registry serves: the options
// built by the callers. Only the permission list is used. This stand-in shows no rationale or
// "denied" dialog of its own (the system permission dialog is the only one), so the dialog texts
// the callers set are accepted and ignored.
package com.mylhyl.acp;

public class AcpOptions {
    final String[] mPermissions;

    private AcpOptions(String[] permissions) {
        mPermissions = permissions;
    }

    public static class Builder {
        private String[] mPermissions = new String[0];

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Builder setRationalMessage(String text) { return this; }

        public Builder setRationalBtn(String text) { return this; }

        public Builder setDeniedMessage(String text) { return this; }

        public Builder setDeniedCloseBtn(String text) { return this; }

        public Builder setDeniedSettingBtn(String text) { return this; }

        public AcpOptions build() {
            return new AcpOptions(mPermissions);
        }
    }
}
