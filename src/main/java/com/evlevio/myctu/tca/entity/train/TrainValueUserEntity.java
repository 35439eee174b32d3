/*
 * Serializable user entry with public name, id, status, delete and sign-in fields. userIcon is
 * private and has only a getter, so no method here sets it.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

public class TrainValueUserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String             iconUrl;
    public String             name;
    public String             userId;
    public String             userName;
    public int                status;

    private String            userIcon;
    public boolean            delete;

    /**
     * 0:未签到 1:已签到
     */
    public int                signStatus;

    /**
     * getIconUrl and getUserIcon read two separate fields, which can hold different values.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
