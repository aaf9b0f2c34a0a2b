/*
 * Checks SoundSender by running its run_BC on a second thread while the test plays the listener.
 * The listener drains the output queue and acknowledges each data block with a BooleanSample(true)
 * on the input queue. Each test then reads the collected samples: a first one holding the format
 * with no data, then the blocks of data, then a last one with no data. Two tests give SoundSender
 * crafted WAV bytes by overriding getResourceAsStream, which ignores the name it is given.
 */
package application.sound;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import util.streams.samples.BooleanSample;
import util.streams.samples.WavSoundSample;

public class SoundSenderTest {
	//lance run_BC sur son propre fil, joue l'auditeur et rend les echantillons envoyes
	private static List<WavSoundSample> ecouter(SoundSender bc) throws Exception {
		Thread fil = new Thread(() -> {
			try {
				bc.run_BC();
			} catch (Exception e) {
				// run_BC's checked exceptions are rethrown unchecked so that the lambda fits
				// Runnable.
				throw new AssertionError(e);
			}
		});
		fil.start();
		List<WavSoundSample> recus = new ArrayList<>();
		// The loop keeps going while the queue still holds samples, so samples written just before
		// run_BC returns are not lost.
		while (fil.isAlive() || !bc.sortie.isEmpty()) {
			WavSoundSample echantillon = (WavSoundSample) bc.sortie.poll(50, MILLISECONDS);
			// A timed-out poll gives null, and the loop runs again to recheck whether the thread
			// has ended.
			if (echantillon == null) continue;
			recus.add(echantillon);
			// Only samples with data are acknowledged; the format sample and the final empty
			// sample are not.
			if (echantillon.data != null) {
				//pas de bloc suivant avant l'acquittement
				assertNull(bc.sortie.poll(200, MILLISECONDS));
				bc.entree.put(new BooleanSample(true));
			}
		}
		return recus;
	}

	private static byte[] donnees(List<WavSoundSample> recus) throws IOException {
		ByteArrayOutputStream octets = new ByteArrayOutputStream();
		// Drops the first (format) and last (end) samples and joins the data of those between; a
		// middle sample with null data would make write throw.
		for (WavSoundSample echantillon : recus.subList(1, recus.size() - 1)) octets.write(echantillon.data);
		return octets.toByteArray();
	}

	@Test(timeout = 10000)
	public void envoieLeWavParBlocsDUneDemiSeconde() throws Exception {
		List<WavSoundSample> recus = ecouter(new SoundSender());
		WavSoundSample entete = recus.get(0);
		assertArrayEquals(new int[] {1, 1, 8000, 16}, new int[] {entete.format, entete.canaux, entete.frequence, entete.bits});
		assertNull(entete.data);
		// Mono 16-bit sound at 8000 Hz takes 2 bytes per frame, so half a second is 8000 × 2 / 2 =
		// 8000 bytes; the 20000 data bytes split into 8000, 8000 and the 4000 left over.
		assertArrayEquals(new int[] {8000, 8000, 4000}, recus.subList(1, recus.size() - 1).stream().mapToInt(e -> e.data.length).toArray());
		// Index 4 is the sample after the three blocks, which is the end marker.
		assertNull(recus.get(4).data);
		assertArrayEquals(new byte[20000], donnees(recus));
	}

	@Test(timeout = 10000)
	public void sauteLesBlocsAvantLesDonnees() throws Exception {
		//l'entete du fichier livre, un bloc LIST avant les donnees et un autre apres
		ByteBuffer wav = ByteBuffer.allocate(66).order(ByteOrder.LITTLE_ENDIAN)
				.put(getClass().getResourceAsStream("What'd I Say.wav").readAllBytes(), 0, 36)
				.put("LIST".getBytes()).putInt(4).put("INFOdata".getBytes()).putInt(6).put(new byte[] {1, 2, 3, 4, 5, 6}).put("LIST".getBytes());
		// The 66 bytes are the 36-byte RIFF and fmt part, a 12-byte LIST chunk, a 14-byte data
		// chunk holding 6 bytes, and a stray LIST tag past the 6 declared bytes.
		List<WavSoundSample> recus = ecouter(new SoundSender() {
			public InputStream getResourceAsStream(String nom) {
				return new ByteArrayInputStream(wav.array());
			}
		});
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, donnees(recus));
	}

	@Test(timeout = 10000)
	public void termineEtFermeUnFichierTronque() throws Exception {
		byte[] wav = getClass().getResourceAsStream("What'd I Say.wav").readAllBytes();
		// A one-element array lets the anonymous stream record that close was called.
		boolean[] ferme = {false};
		List<WavSoundSample> recus = ecouter(new SoundSender() {
			public InputStream getResourceAsStream(String nom) {
				// 10044 is the 44-byte header plus 10000 data bytes, half of the 20000 that the
				// full file sends, so the stream ends early.
				return new ByteArrayInputStream(wav, 0, 10044) {
					public void close() {
						ferme[0] = true;
					}
				};
			}
		});
		assertArrayEquals(new byte[10000], donnees(recus));
		assertNull(recus.get(recus.size() - 1).data);
		assertTrue(ferme[0]);
	}
}
