/*
 * Holds one HC record: an id and name, a TEMP string, a long DATE, a user name and password, an IP
 * with an inner port, a DNS string with an outer port, a VERSION and an image value. It is a plain
 * holder with a getter and setter per field and no parceling or sorting.
 */
package com.drabevan.pro.entities;

public class HC {
    public HC() {
    }

    /**
     * Sets only IP, DNS, the two ports and the image; ID, VERSION and DATE stay 0, NAME stays "",
     * and TEMP, USER_NAME and PASSWORD stay null.
     */
    public HC(String ip, int port_inner, String dns, int port_outner, int image_hc) {
        super();
        IP = ip;
        PORT_INNER = port_inner;
        DNS = dns;
        PORT_OUTNER = port_outner;
        IMAGE_HC = image_hc;
    }

    private int ID;
    /**
     * NAME is the only field with an initializer, so it is the one String field that is not null
     * unless setNAME is given null.
     */
    private String NAME = "";
    private String TEMP;
    private long DATE;
    private String USER_NAME;
    private String PASSWORD;
    private String IP;
    private int PORT_INNER;
    private String DNS;
    private int PORT_OUTNER;
    private int VERSION;
    private int IMAGE_HC;

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String name) {
        NAME = name;
    }

    public String getTEMP() {
        return TEMP;
    }

    public void setTEMP(String tEMP) {
        TEMP = tEMP;
    }

    public long getDATE() {
        return DATE;
    }

    public void setDATE(long dATE) {
        DATE = dATE;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String uSER_NAME) {
        USER_NAME = uSER_NAME;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String pASSWORD) {
        PASSWORD = pASSWORD;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String ip) {
        IP = ip;
    }

    public int getPORT_INNER() {
        return PORT_INNER;
    }

    public void setPORT_INNER(int port_inner) {
        PORT_INNER = port_inner;
    }

    public String getDNS() {
        return DNS;
    }

    public void setDNS(String dNS) {
        DNS = dNS;
    }

    public int getPORT_OUTNER() {
        return PORT_OUTNER;
    }

    public void setPORT_OUTNER(int port_outner) {
        PORT_OUTNER = port_outner;
    }

    public int getVERSION() {
        return VERSION;
    }

    public void setVERSION(int version) {
        VERSION = version;
    }

    public int getIMAGE_HC() {
        return IMAGE_HC;
    }

    public void setIMAGE_HC(int image_hc) {
        IMAGE_HC = image_hc;
    }

}
