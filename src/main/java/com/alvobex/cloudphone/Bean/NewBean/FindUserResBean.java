package com.alvobex.cloudphone.Bean.NewBean;

/**
 * 查询用户应答, read by Gson: body.data.account_id. An empty or missing account_id means the user
 * is not registered.
 */
public class FindUserResBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String account_id;

            public String getAccount_id() {
                return account_id;
            }
        }
    }
}
