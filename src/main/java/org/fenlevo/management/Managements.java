/*
 * Declares an empty class, visible only inside its package, with no members of its own.
 */
package org.fenlevo.management;

class Managements {

}
