package com.alvobex.cloudphone.Bean.NewBean;

/**
 * 修改用户资料应答, read by Gson: body.result and its errcode ("0" when the change was made).
 */
public class SaveUserBeanRes {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {
            private String errcode;

            public String getErrcode() {
                return errcode;
            }
        }
    }
}
