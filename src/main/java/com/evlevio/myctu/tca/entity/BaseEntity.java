/*
 * Marker interface with no members, implemented by the entity classes.
 */
package com.evlevio.myctu.tca.entity;

public interface BaseEntity {
}
