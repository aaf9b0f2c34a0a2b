// Stand-in for the container's sample that carries a block of WAV sound.
package util.streams.samples;

public class WavSoundSample {
	public final int format, canaux, frequence, bits;
	public final byte[] data;

	public WavSoundSample(int format, int canaux, int frequence, int bits, byte[] data) {
		this.format = format;
		this.canaux = canaux;
		this.frequence = frequence;
		this.bits = bits;
		this.data = data;
	}
}
