/*
 * Eagerly built singleton for the visitor-mode user list. setVisitUsers stores the given list
 * reference as it is, and getVisitUsers returns that same reference, or null before any set.
 */
package com.dravanex.scale.callback;

import com.dravanex.scale.wsp.model.send.VisitUser;

import java.util.List;

/**
 * 访客模式用户列表的保存
 */
public class VisitUserListHolder {
    private VisitUserListHolder() {

    }

    /**
     * Created at class initialization, so every getInstance call returns this one object.
     */
    private static final VisitUserListHolder instance = new VisitUserListHolder();

    public static VisitUserListHolder getInstance() {
        return instance;
    }

    private List<VisitUser> visitUsers;

    public List<VisitUser> getVisitUsers() {
        return visitUsers;
    }

    public void setVisitUsers(List<VisitUser> visitUsers) {
        this.visitUsers = visitUsers;
    }
}
