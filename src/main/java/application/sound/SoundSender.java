package application.sound;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import model.StopBCException;
import model.osagaia.BCModel;

import util.streams.samples.BooleanSample;
import util.streams.samples.WavSoundSample;

/**
 * Cette classe envoie un fichier son au format wav
 */
public class SoundSender extends BCModel {
	private static final long serialVersionUID = 64240010600000002L;
	private static final transient int TAILLE_ENTETE_WAV = 44;
	//identifiant "data" du bloc de donnees, lu en little endian
	private static final transient int MARQUEUR_DONNEES_WAV = 0x61746164;
	//la taille des blocs a envoyer
	private static transient int tailleBlocsEnvoyes;
	private int format;
	private int canaux;
	private int frequence;
	private int bits;
	private int taille;
	private static final transient String fichier="application/sound/What'd I Say.wav";

	public void init() throws StopBCException, InterruptedException {
	}

	public void run_BC() throws StopBCException, InterruptedException {
		//attendre que le hearer soit pret
		setInputClassFilter(0,BooleanSample.class.getName());
		//lire le fichier wav
		try(InputStream lire = getResourceAsStream(fichier)){
			readHeader(lire);
			//affecter la taille des blocs de donnes a envoyer en fonction du type du wav
			tailleBlocsEnvoyes = frequence*canaux*(bits/8)/2;
			//creer un buffer a partir de l'inputstream
			BufferedInputStream lireBlocs = new BufferedInputStream(lire,tailleBlocsEnvoyes);
			//contient le son a envoyer
			byte[] bloc = new byte[tailleBlocsEnvoyes];
			//lire les donnes et envoyer toutes les parties de la musique
			//envoyer le bloc contenant les informations sur le wav
			writeSample(new WavSoundSample(format,canaux,frequence,bits,null));
			int tailleLue;
			// The count drops by the bytes actually read, so a short read still ends the loop at
			// the data size.
			for(int restant = taille;restant>0;restant-=tailleLue){
				//read renvoie le nombre d'octets effectivement lus, sans depasser le bloc de donnees
				tailleLue = lireBlocs.read(bloc,0,Math.min(restant,tailleBlocsEnvoyes));
				//le fichier se termine avant la fin des donnees
				if(tailleLue<0) throw new EOFException();
				//n'envoyer que les octets lus
				byte[] env = new byte[tailleLue];
				// The last block can be partial; copying only the bytes read keeps stale bytes
				// from the previous block out.
				for (int i = 0 ; i < tailleLue ; i++){
					env[i] = bloc[i];
				}
				//envoyer le son
				writeSample(new WavSoundSample(format,canaux,frequence,bits,env));
				//attendre l'acquittement du hearer avant d'envoyer le bloc suivant
				readSample(0);

				System.out.print(".");
			}
			//envoyer un bloc nul pour avertir de la fin du fichier
			writeSample(new WavSoundSample(format,canaux,frequence,bits,null));

			System.out.println("");
		}
		catch(IOException ioe){
			System.out.println("Can't send wav file : "+fichier);
			//avertir quand meme le hearer de la fin du fichier
			writeSample(new WavSoundSample(format,canaux,frequence,bits,null));
			return;
		}

		System.out.println("Fichier son envoye");
	}

	public void destroy() throws StopBCException, InterruptedException {
		System.out.println("destruction du BC d'envoi de son");
	}

	public float levelStateQoS() {
		return 1.0f;
	}

	private void readHeader( InputStream wavStream ) throws IOException{
		//lire l'entete
		ByteBuffer buffer = ByteBuffer.allocate(TAILLE_ENTETE_WAV);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// The offsets below assume all 44 header bytes were read in this one call.
		wavStream.read( buffer.array(), buffer.arrayOffset(),buffer.capacity() );
		buffer.rewind();
		//octet 20 - format audio (1 = PCM)
		buffer.position(buffer.position() + 20 );
		format = buffer.getShort();
		System.out.println("format : "+format);

		//octet 22 - canaux (1 = Mono, 2 = Stereo)
		canaux = buffer.getShort();
		System.out.println("canaux : "+canaux);

		//octet 24 - frequence d'echantillonnage
		frequence = buffer.getInt();
		System.out.println( "frequece : "+frequence);

		//octet 28 - sauter le debit et l'alignement des blocs
		buffer.position( buffer.position() + 6 );

		//octet 34 - bits par echantillon
		bits = buffer.getShort();
		System.out.println( "bits : "+bits);

		//octet 36 - chercher le bloc de donnees en sautant les autres blocs, puis lire sa taille
		taille=0;
		// Each chunk starts with a 4-byte id and a 4-byte size; a non-data chunk's payload is
		// skipped and the next id and size are read into the buffer's first 8 bytes.
		while(buffer.getInt() != MARQUEUR_DONNEES_WAV){
			int aSauter = buffer.getInt();
			wavStream.skip(aSauter);
			buffer.rewind();
			if(wavStream.read( buffer.array(), buffer.arrayOffset(), 8 )<0) throw new EOFException();
			buffer.rewind();
		}
		// The data chunk's size in bytes comes right after its marker and bounds the sending loop.
		taille = buffer.getInt();
	}
}
