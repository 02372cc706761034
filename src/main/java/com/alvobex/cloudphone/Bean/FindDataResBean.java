package com.alvobex.cloudphone.Bean;

import java.util.List;

/**
 * 查询备份文件应答, read by Gson: body.data.backlist[] with file_context (the file, as text) and
 * file_note. A key missing from the reply leaves its field null.
 */
public class FindDataResBean {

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
            private List<BacklistBean> backlist;

            public List<BacklistBean> getBacklist() {
                return backlist;
            }

            public static class BacklistBean {
                private String file_context;
                private String file_note;

                public String getFile_context() {
                    return file_context;
                }

                public String getFile_note() {
                    return file_note;
                }
            }
        }
    }
}
