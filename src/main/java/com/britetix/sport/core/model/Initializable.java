package com.britetix.sport.core.model;

/** Indicates that a manager has an initialization step */
interface Initializable {

    void initialize();
}
