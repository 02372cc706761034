package com.alvobex.cloudphone.Bean.NewBean;

/**
 * 修改用户资料应答, read by Gson: only whether body.result is present is used; its errcode is not
 * read.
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
        }
    }
}
