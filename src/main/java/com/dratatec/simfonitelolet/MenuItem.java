package com.dratatec.simfonitelolet;

/**
 * Base for menu entries. The constructor takes description before order, unlike UpgradeItem's.
 */
public abstract class MenuItem {
    private int id;
    private String name;
    private String description;
    private int order;
    private boolean unlocked;

    public MenuItem(int id, String name, String description,
                    int order, boolean unlocked){
        this.id = id;
        this.name = name;
        this.order = order;
        this.unlocked = unlocked;
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    public String getName() {
        return name;
    }

    public int getOrder(){
        return order;
    }
}
