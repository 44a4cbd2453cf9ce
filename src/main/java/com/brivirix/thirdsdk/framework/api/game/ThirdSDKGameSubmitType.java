/*
 * Four role report kinds, each holding the lowercase string that getType returns and that is sent
 * as the type value; for example ROLE_LEVELUP gives role_levelup.
 */
package com.brivirix.thirdsdk.framework.api.game;

/**
 * 角色上报类型，type 作为上报接口的 type 参数和头条事件名
 */
public enum ThirdSDKGameSubmitType {
    /**
     * 创建角色
     */
    ROLE_CREATE("role_create"),
    /**
     * 进入游戏
     */
    ENTER_GAME("enter_game"),
    /**
     * 角色升级
     */
    ROLE_LEVELUP("role_levelup"),
    /**
     * 角色信息更新（改名）
     */
    ROLE_UPDATE("role_update");

    private final String type;

    ThirdSDKGameSubmitType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
