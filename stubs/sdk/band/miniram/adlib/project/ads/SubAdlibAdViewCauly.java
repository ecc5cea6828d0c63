// Stand-in for the maker's Adlib/Cauly glue library (not in this project): only the Cauly app code the app reads.
package band.miniram.adlib.project.ads;

public class SubAdlibAdViewCauly {
	public static String caulyID = "CAULY";
}
