/*
 * Declares a public class with no fields or methods.
 */
package com.cylarex.jabraservice;

public class ServiceVersionChecker {
}
