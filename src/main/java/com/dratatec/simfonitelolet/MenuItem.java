/*
 * Holds the id, name, description, cost and unlocked flag shared by menu entries; subclasses such
 * as UpgradeItem read name, description and cost through the getters.
 */
package com.dratatec.simfonitelolet;

/**
 * Base for menu entries. The constructor takes description before cost, unlike UpgradeItem's.
 */
public abstract class MenuItem {
    private int id;
    private String name;
    private String description;
    private int cost;
    private boolean unlocked;

    /**
     * Arguments are stored as given, with no checks.
     */
    public MenuItem(int id, String name, String description,
                    int cost, boolean unlocked){
        this.id = id;
        this.name = name;
        this.cost = cost;
        this.unlocked = unlocked;
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    public String getName() {
        return name;
    }

    public int getCost(){
        return cost;
    }
}
