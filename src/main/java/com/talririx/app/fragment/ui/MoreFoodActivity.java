/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.talririx.app.fragment.ui;

public class MoreFoodActivity 
{
}
