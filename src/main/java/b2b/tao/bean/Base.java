/*
 * Abstract serializable base carrying an encoding name and root node name.
 */
package b2b.tao.bean;

import java.io.Serializable;

public abstract class Base implements Serializable{

	public final static String UTF8 = "UTF-8";
	public final static String NODE_ROOT = "taokebao";
	
}
