/*
 * ShakeEventListener calls shake() on detected motion; ShakeActivity implements it.
 */
package b2b.tao.ui;

interface ShakeListener {
	public void shake();
}
