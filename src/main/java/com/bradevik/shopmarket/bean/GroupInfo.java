package com.bradevik.shopmarket.bean;

/**
 * A store heading in the cart and order lists: its name and whether all its rows are chosen.
 */
public class GroupInfo {
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
