/*
 * Declares an empty class with no fields or methods.
 */
package com.dorrobex.moduleDemo.bean;

public class RedPackageBean {

}
