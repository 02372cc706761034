// Stand-in for the Acp permission library (com.mylhyl.acp), which no registry serves: the
// listener that Acp.request reports to.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    /** 全部权限已授予 */
    void onGranted();

    /** 被拒绝的权限 */
    void onDenied(List<String> permissions);
}
