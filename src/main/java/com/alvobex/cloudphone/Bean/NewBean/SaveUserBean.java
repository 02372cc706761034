/*
 * Profile-change request, filled through setters and written to JSON by Gson, with each field name
 * as its key and null fields left out by default. Head and result have the shape shared by the
 * request beans. The data block names the account and then carries two parallel lists, each
 * written as a JSON array in its own order.
 */
package com.alvobex.cloudphone.Bean.NewBean;

import java.util.List;

/**
 * 修改用户资料请求 (user/edtuserinfo), serialised by Gson field by field:
 * {"head":{"cmd","session_id","time_stamp"},"body":{"result":{"errcode","errmsg"},"data":{"account_id",
 * "fieldlist":[...],"valuelist":[...]}}}; valuelist[i] is written to the field fieldlist[i].
 */
public class SaveUserBean {

    private HeadBean head;
    private BodyBean body;

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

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
            private List<String> fieldlist;
            private List<String> valuelist;

            public void setAccount_id(String account_id) {
                this.account_id = account_id;
            }

            /**
             * The setter keeps the caller's list object itself, so adding to it before
             * serialisation changes what is sent. The two lists are not compared with each other,
             * so the caller keeps them the same length.
             */
            public void setFieldlist(List<String> fieldlist) {
                this.fieldlist = fieldlist;
            }

            public void setValuelist(List<String> valuelist) {
                this.valuelist = valuelist;
            }
        }
    }
}
