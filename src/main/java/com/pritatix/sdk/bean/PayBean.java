package com.pritatix.sdk.bean;

/**
 * An order to pay, as the SDK's server gives it (read with JsonUtil). money is in fen.
 */
public class PayBean {
    private String channelNo;
    private String pritatixNo;
    private String money;
    private String code_url;
    private String username;
    private String gameArea;
    private String showGameArea;

    public String getChannelNo() {
        return channelNo;
    }

    public String getPritatixNo() {
        return pritatixNo;
    }

    public String getMoney() {
        return money;
    }

    public String getCode_url() {
        return code_url;
    }

    public String getUsername() {
        return username;
    }

    public String getGameArea() {
        return gameArea;
    }

    public String getShowGameArea() {
        return showGameArea;
    }
}
