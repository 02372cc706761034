/*
 * Row object for the SCENE_BEAN table, describing one scene tied to a device by devMac. id is the
 * autoincrement primary key and sceneID is unique. Every field except id and isRGB is stored as
 * text. SceneBeanDao builds instances through the full constructor in column order and writes the
 * generated id back after an insert.
 */
package com.alvobex.cloudphone.Bean;

/**
 * 对应数据库一张表
 */
public class SceneBean {

    /**
     * Null until the row is inserted. SceneBeanDao.updateKeyAfterInsert fills it, and hasKey tests
     * it for null.
     */
    private Long id;

    /**
     * Stored in a UNIQUE column, so insertOrReplace with a sceneID already in the table replaces
     * that row even when id is null.
     */
    private String sceneID;//场景ID

    /**
     * Stored as 0 or 1 in a NOT NULL column, so a bean built with the no-arg constructor is saved
     * as false.
     */
    private boolean isRGB;
    private String sceneName;
    private String devName;
    private String devMac;
    private String model;
    /**
     * Like the fields after it through saveTime, this is stored and read back as an opaque string;
     * nothing here parses or checks its content.
     */
    private String power;
    private String TDNum;
    private String LDNum;
    private String SWNum;
    private String SXNum;
    private String SCNum;
    private String QJNum;
    private String TimeNum;
    private String saveTime;

    /**
     * Parameter order matches column offsets 0 to 15 in SceneBeanDao. Swapping two String
     * arguments still compiles but stores values in the wrong columns.
     */
    public SceneBean(Long id, String sceneID, boolean isRGB, String sceneName,
                     String devName, String devMac, String model, String power,
                     String TDNum, String LDNum, String SWNum, String SXNum,
                     String SCNum, String QJNum, String TimeNum, String saveTime) {
        this.id = id;
        this.sceneID = sceneID;
        this.isRGB = isRGB;
        this.sceneName = sceneName;
        this.devName = devName;
        this.devMac = devMac;
        this.model = model;
        this.power = power;
        this.TDNum = TDNum;
        this.LDNum = LDNum;
        this.SWNum = SWNum;
        this.SXNum = SXNum;
        this.SCNum = SCNum;
        this.QJNum = QJNum;
        this.TimeNum = TimeNum;
        this.saveTime = saveTime;
    }

    /**
     * Leaves every reference field null and isRGB false, so a new bean gets its id only on insert.
     */
    public SceneBean() {
    }


    public Long getId() {
        return this.id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public String getSceneID() {
        return this.sceneID;
    }


    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }


    /**
     * Named getIsRGB and setIsRGB after the field, and these are the accessors SceneBeanDao calls.
     */
    public boolean getIsRGB() {
        return this.isRGB;
    }


    public void setIsRGB(boolean isRGB) {
        this.isRGB = isRGB;
    }


    public String getSceneName() {
        return this.sceneName;
    }


    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }


    public String getDevName() {
        return this.devName;
    }


    public void setDevName(String devName) {
        this.devName = devName;
    }


    public String getDevMac() {
        return this.devMac;
    }


    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }


    public String getModel() {
        return this.model;
    }


    public void setModel(String model) {
        this.model = model;
    }


    public String getPower() {
        return this.power;
    }


    public void setPower(String power) {
        this.power = power;
    }


    public String getTDNum() {
        return this.TDNum;
    }


    public void setTDNum(String TDNum) {
        this.TDNum = TDNum;
    }


    public String getLDNum() {
        return this.LDNum;
    }


    public void setLDNum(String LDNum) {
        this.LDNum = LDNum;
    }


    public String getSWNum() {
        return this.SWNum;
    }


    public void setSWNum(String SWNum) {
        this.SWNum = SWNum;
    }


    public String getSXNum() {
        return this.SXNum;
    }


    public void setSXNum(String SXNum) {
        this.SXNum = SXNum;
    }


    public String getSCNum() {
        return this.SCNum;
    }


    public void setSCNum(String SCNum) {
        this.SCNum = SCNum;
    }


    public String getQJNum() {
        return this.QJNum;
    }


    public void setQJNum(String QJNum) {
        this.QJNum = QJNum;
    }


    public String getTimeNum() {
        return this.TimeNum;
    }


    public void setTimeNum(String TimeNum) {
        this.TimeNum = TimeNum;
    }


    public String getSaveTime() {
        return this.saveTime;
    }


    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }


}
