package com.britetix.sport.core.model.session.targettype;

/**
 * This represents a non primitive target type.
 */
public interface ITargetTypeComplex extends ITargetType {
    //Marker interface, implementing it serves for detecting the type

}
