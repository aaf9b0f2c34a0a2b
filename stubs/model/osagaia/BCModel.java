// Stand-in for the container's business component base class: its input and output are plain queues.
package model.osagaia;

import java.io.InputStream;
import java.io.Serializable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import model.StopBCException;

public abstract class BCModel implements Serializable {
	public final BlockingQueue<Object> entree = new LinkedBlockingQueue<>();
	public final BlockingQueue<Object> sortie = new LinkedBlockingQueue<>();
	private String filtre;

	public abstract void init() throws StopBCException, InterruptedException;

	public abstract void run_BC() throws StopBCException, InterruptedException;

	public abstract void destroy() throws StopBCException, InterruptedException;

	public abstract float levelStateQoS();

	//une seule entree: le numero est ignore
	public void setInputClassFilter(int numero, String classe) {
		filtre = classe;
	}

	public Object readSample(int numero) throws InterruptedException {
		Object echantillon = entree.take();
		while (!echantillon.getClass().getName().equals(filtre)) {
			echantillon = entree.take();
		}
		return echantillon;
	}

	public void writeSample(Object echantillon) {
		sortie.add(echantillon);
	}

	public InputStream getResourceAsStream(String nom) {
		return getClass().getClassLoader().getResourceAsStream(nom);
	}
}
