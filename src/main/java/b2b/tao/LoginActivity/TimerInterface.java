/*
 * Package-private callback type with one no-argument method, timedone, for implementers to supply.
 */
package b2b.tao.LoginActivity;

interface TimerInterface
{
	void timedone();
}
