/*
 * Abstract base with a package-wide counter that starts at zero, one abstract method and an empty
 * method that subclasses may override.
 */
package b2b.tao.MapSearchActivity;

abstract class abstra {
	
	int counter=0;
	
	public abstract void nnn();
	
	public void abd(){
		
	}	
}
