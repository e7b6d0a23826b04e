package app.splitinstall;

import app.splitinstall.d;

import z3.a_2;

/**
 * Adds nothing beyond a_2 typed on d.
 */
public interface SessionUpdateListener extends a_2<d>
{
}
