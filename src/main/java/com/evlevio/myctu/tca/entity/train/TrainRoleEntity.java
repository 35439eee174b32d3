/*
 * Serializable value holding an id, a role and a check status, all set by its only constructor and
 * left public.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

public class TrainRoleEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public TrainRoleEntity(String id, String role, String checkStatus) {
        super();
        this.id = id;
        this.role = role;
        this.checkStatus = checkStatus;
    }

    public String id;
    public String role;
    public String checkStatus;
}
