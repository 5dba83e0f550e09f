/*
 * Plain holder for four strings (title, banner, jump link and model), filled together by the
 * constructor and each read or replaced through its own getter and setter, with no checks or
 * conversion, so null is stored as given.
 */
package com.torravel.foreign.system.model;

public class DeviceMarketInfo {
    private String title;
    private String banner;
    private String jump_link;
    private String model;

    public DeviceMarketInfo(String title, String banner, String jump_link,
                            String model) {
        this.title = title;
        this.banner = banner;
        this.jump_link = jump_link;
        this.model = model;
    }

    public String getBanner() {
        return banner;
    }

    public String getJump_link() {
        return jump_link;
    }

    public String getModel() {
        return model;
    }

    public String getTitle() {
        return title;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setJump_link(String jump_link) {
        this.jump_link = jump_link;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
