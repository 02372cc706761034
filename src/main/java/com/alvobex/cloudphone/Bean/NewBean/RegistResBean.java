/*
 * Reply read by Gson, which fills only the keys that are present. A missing body or result leaves
 * that getter returning null, so callers check each level before getErrcode.
 */
package com.alvobex.cloudphone.Bean.NewBean;

/**
 * 注册应答, read by Gson: body.result.errcode ("0" new user, "10001" registered before).
 */
public class RegistResBean {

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
