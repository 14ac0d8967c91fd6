/*
 * Models one catalog or inventory entry, whose kind is given by TYPE. It has three construction
 * paths: a copy, a catalog entry with prices and StatTrak/Souvenir capabilities, and a stored
 * entry with an id, a quality and both flags. generateRandomStats rolls a quality and sets a flag
 * only where the matching capability allows it. getTexturePath builds the image path from the
 * directory, name and skin name. After construction, only the id, the StatTrak flag and the
 * quality can be changed.
 */
package com.welnotix.casesimulator.model;

import com.welnotix.casesimulator.data.Quality;
import com.welnotix.casesimulator.data.Souvenir;
import com.welnotix.casesimulator.data.StatTrak;

import java.io.File;

public class InventoryItem {
    public enum TYPE {TYPE_ALL, TYPE_WEAPON, TYPE_CASE, TYPE_KEY, TYPE_EXTRA_MONEY, TYPE_SOUVENIR_CASE, TYPE_CONTRACT};

    /**
     * Stays 0 unless it comes from the id constructor, the copy constructor or setId.
     */
    private long id;
    private String name;
    private String skinName;
    private String skinDir;
    private int rarity;
    private boolean haveStatTrack;
    private boolean canHaveSouvenir;
    private boolean haveSouvenir;
    private boolean canHaveStatTrack;
    private int quality;
    private TYPE type;
    private String containerName;
    private float priceS_1;
    private float priceS_2;
    private float price_1;
    private float price_2;


    /**
     * Copies the identity, capability, stat, type and container fields from the given item.
     */
    public InventoryItem(InventoryItem item) {
        this.id = item.getId();
        this.name = item.getName();
        this.skinName = item.getSkinName();
        this.skinDir = item.getSkinDir();
        this.canHaveStatTrack = item.canHaveStatTrack();
        this.haveStatTrack = item.haveStatTrack();
        this.canHaveSouvenir = item.canHaveSouvenir();
        this.haveSouvenir = item.haveSouvenir();
        this.rarity = item.getRarity();
        this.quality = item.getQuality();
        this.type = item.getType();
        this.containerName = item.getContainerName();
    }

    /**
     * A catalog entry: id and quality start at 0, and haveStatTrack and haveSouvenir start false
     * until generateRandomStats or a setter changes them.
     */
    public InventoryItem(String name, String skinName, String skinDir, boolean canHaveSouvenir, boolean canHaveStatTrack,
                         int rarity, TYPE type, String containerName, float price_1, float price_2, float priceS_1, float priceS_2) {
        this.name = name;
        this.skinName = skinName;
        this.skinDir = skinDir;
        this.canHaveSouvenir = canHaveSouvenir;
        this.canHaveStatTrack = canHaveStatTrack;
        this.rarity = rarity;
        this.type = type;
        this.containerName = containerName;
        this.price_1 = price_1;
        this.price_2 = price_2;
        this.priceS_1 = priceS_1;
        this.priceS_2 = priceS_2;
    }

    /**
     * A stored entry with its id, quality and both flags already known; the price fields stay 0.
     */
    public InventoryItem(long id, String name, String skinName, String skinDir, boolean canHaveSouvenir, boolean haveSouvenir, boolean canHaveStatTrack, boolean haveStatTrack,
                         int rarity, int quality, TYPE type, String containerName) {
        this.id = id;
        this.name = name;
        this.skinName = skinName;
        this.skinDir = skinDir;
        this.canHaveSouvenir = canHaveSouvenir;
        this.haveSouvenir = haveSouvenir;
        this.canHaveStatTrack = canHaveStatTrack;
        this.haveStatTrack = haveStatTrack;
        this.rarity = rarity;
        this.quality = quality;
        this.type = type;
        this.containerName = containerName;
    }

    public String getTexturePath() {
        // Weapons get an extra folder named after the weapon. With skinDir "d", name "n" and
        // skinName "s" and a '/' separator, a weapon gives "d/n/s.png" and any other type gives
        // "d/s.png".
        if(type == TYPE.TYPE_WEAPON) {
            return skinDir + File.separator + name + File.separator + skinName + ".png";
        } else {
            return skinDir + File.separator + skinName + ".png";
        }
    }

    /////////////////////////////////////////////
    ///////////////// GETTERS ///////////////////
    /////////////////////////////////////////////

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSkinName() {
        return skinName;
    }

    public String getSkinDir() {
        return skinDir;
    }

    public int getRarity() {
        return rarity;
    }

    /**
     * Reports the rolled or stored flag, which is separate from whether the item canHaveStatTrack.
     */
    public boolean haveStatTrack() {
        return haveStatTrack;
    }

    public boolean haveSouvenir() {
        return haveSouvenir;
    }

    public boolean canHaveStatTrack() {
        return canHaveStatTrack;
    }

    public boolean canHaveSouvenir() {
        return canHaveSouvenir;
    }

    public int getQuality() {
        return quality;
    }

    public TYPE getType() {
        return type;
    }

    public String getContainerName() {
        return containerName;
    }

    /////////////////////////////////////////////
    ///////////////// SETTERS ///////////////////
    /////////////////////////////////////////////

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Sets the flag without checking canHaveStatTrack.
     */
    public void setHaveStatTrack(boolean haveStatTrack) {
        this.haveStatTrack = haveStatTrack;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    // Randomly set quality, and StatTrak and Souvenir where the item can have them
    public void generateRandomStats() {
        /////////////////////////////////
        ///////// QUALITY ////////////
        /////////////////////////////////
        quality = new Quality().generateQuality();

        /////////////////////////////////
        ///////// STATTRAK ////////////
        /////////////////////////////////
        if(canHaveStatTrack)
            haveStatTrack = new StatTrak().generateStattrack();

        /////////////////////////////////
        ////////// SOUVENIR ////////////
        /////////////////////////////////
        if(canHaveSouvenir)
            haveSouvenir = new Souvenir().generateSouvenir();
    }

    /**
     * Prices are set only by the catalog constructor; the other two constructors leave all four at
     * 0.
     */
    public float getPrice_1() {
        return price_1;
    }

    public float getPrice_2() {
        return price_2;
    }

    public float getPriceS_1() {
        return priceS_1;
    }

    public float getPriceS_2() {
        return priceS_2;
    }
}
