/*
 * Serializable pairing of a language name with an integer code; both fields are public and unset
 * until assigned.
 */
package com.cylarex.jabraservice;

import java.io.Serializable;

public class LanguageDefinition implements Serializable {
    private static final long serialVersionUID = -5677566129062848398L;

    public String name;
    public int code;
}
