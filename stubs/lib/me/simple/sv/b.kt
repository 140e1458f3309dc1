// Stand-in for StateView (me.simple.sv), which no registry serves: a state (e.g. "empty") that a
// StateView can show in place of its content; b() gives the state's layout. Short names as callers use them.
package me.simple.sv

abstract class b {
    abstract fun b(): Int
}
