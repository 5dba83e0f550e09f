/*
 * Holds one help entry as a title and its content text.
 */
package com.torravel.foreign.system.model;

/**
 * 用户使用说明
 */
public class UserHelpModel {
    public String title;
    public String content;
}
