// Stand-in for the component container: runs the business component named by its argument and plays the hearer.
package model.osagaia;

import util.streams.samples.BooleanSample;
import util.streams.samples.WavSoundSample;

public class Container {
	public static void main(String[] args) throws Exception {
		BCModel bc = (BCModel) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		bc.init();
		Thread auditeur = new Thread(() -> {
			try {
				while (true) {
					if (bc.sortie.take() instanceof WavSoundSample echantillon && echantillon.data != null) {
						System.out.println("bloc : " + echantillon.data.length);
						bc.entree.put(new BooleanSample(true));
					}
				}
			} catch (InterruptedException e) {
			}
		});
		auditeur.setDaemon(true);
		auditeur.start();
		bc.run_BC();
		bc.destroy();
		System.out.println(bc.levelStateQoS());
	}
}
