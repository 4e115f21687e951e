/*
 * Declares three package-private constants, arrived, called and sold, with no fields or methods.
 */
package b2b.tao.companyabout;

enum commenttype {
	arrived,
	called,
	sold
}
