/*
 * Registration request, filled through setters and written to JSON by Gson with field names as
 * keys. The head and result blocks have the same shape as in the other request beans. The data
 * block adds the account details and facts about the handset and the app. Gson by default omits
 * string fields that stay null, so only the strings the caller sets are sent.
 */
package com.alvobex.cloudphone.Bean.NewBean;

/**
 * 注册用户请求 (user/reguser), serialised by Gson field by field:
 * {"head":{"cmd","session_id","time_stamp"},"body":{"result":{"errcode","errmsg"},"data":{"account_id",
 * "account_name","account_passwd","dev_factory","dev_type","os_version","soft_code","soft_version",
 * "group_id","acc_point","remark"}}}
 */
public class RegistBean {

    private HeadBean head;
    private BodyBean body;

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Same head shape as every request bean: three strings, none of them required by this class.
     */
    public static class HeadBean {
        private String cmd;
        private String session_id;
        private String time_stamp;

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public void setTime_stamp(String time_stamp) {
            this.time_stamp = time_stamp;
        }
    }

    public static class BodyBean {
        private ResultBean result;
        private DataBean data;

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class ResultBean {
            private String errcode;
            private String errmsg;

            public void setErrcode(String errcode) {
                this.errcode = errcode;
            }

            public void setErrmsg(String errmsg) {
                this.errmsg = errmsg;
            }
        }

        public static class DataBean {
            private String account_id;
            private String account_name;
            private String account_passwd;
            private String dev_factory;   // 手机厂商
            private String dev_type;      // 手机型号
            /**
             * os_version, soft_code and soft_version are all text, so a numeric version code has
             * to be turned into a string before it is set.
             */
            private String os_version;
            private String soft_code;
            private String soft_version;
            private String group_id;
            /**
             * acc_point is a primitive int, so unlike the string fields it cannot be null. Gson
             * writes "acc_point":0 when setAcc_point was never called.
             */
            private int acc_point;
            private String remark;

            public void setAccount_id(String account_id) {
                this.account_id = account_id;
            }

            public void setAccount_name(String account_name) {
                this.account_name = account_name;
            }

            public void setAccount_passwd(String account_passwd) {
                this.account_passwd = account_passwd;
            }

            public void setDev_factory(String dev_factory) {
                this.dev_factory = dev_factory;
            }

            public void setDev_type(String dev_type) {
                this.dev_type = dev_type;
            }

            public void setOs_version(String os_version) {
                this.os_version = os_version;
            }

            public void setSoft_code(String soft_code) {
                this.soft_code = soft_code;
            }

            public void setSoft_version(String soft_version) {
                this.soft_version = soft_version;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
            }

            public void setAcc_point(int acc_point) {
                this.acc_point = acc_point;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}
