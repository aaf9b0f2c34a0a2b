// Stand-in for the container's sample that carries a boolean.
package util.streams.samples;

public class BooleanSample {
	public final boolean valeur;

	public BooleanSample(boolean valeur) {
		this.valeur = valeur;
	}
}
