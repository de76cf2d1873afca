/*
 * Holds one int switch with a getter and a setter; it reads 0 until set.
 */
package com.albenix.usermanager.model;

import java.io.Serializable;

public class PetConfig implements Serializable {

    private int open_pet;

    public int getOpen_pet() {
        return open_pet;
    }

    public void setOpen_pet(int open_pet) {
        this.open_pet = open_pet;
    }
}
