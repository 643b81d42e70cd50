/*
 * Declares an empty package-private class that has no fields and no methods.
 */
package ir.obdemex.RahianeNoor.activity;

class Placeholder {}
