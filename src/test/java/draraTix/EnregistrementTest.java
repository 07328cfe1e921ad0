/*
 * Tests playback, recording and the grouping of resumed recordings against the VLC stub set up by
 * Essai, with the recordings folder read from the running configuration. Clicks go through
 * Essai.surEdt so they run on the Swing thread, and every check that depends on background work is
 * polled with Essai.attendre.
 */
package draraTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

public class EnregistrementTest
{
	private DraraTix instance;
	private File dossEnr;

	@Before
	public void demarrer() throws Exception
	{
		Essai.preparer();
		instance=Essai.demarrer();
		dossEnr=new File((String)instance.config.getValeur("chmEnregistrements"));
	}

	/**
	 * doClick runs on the Swing thread, and this returns only after the button's listeners have
	 * finished.
	 */
	private void cliquer(final javax.swing.JButton bouton) throws Exception
	{
		Essai.surEdt(new Runnable()
		{
			public void run()
			{
				bouton.doClick();
			}
		});
	}

	@Test
	public void lireEtArreterLaChaine() throws Exception
	{
		cliquer(instance.fenPrin.btnLireChaine);
		// The process is kept before stopping because stopping nulls the field; waitFor then lets
		// the destroyed stub exit before the test ends.
		Process processus=instance.lecture.processus;
		assertTrue(processus.isAlive());
		cliquer(instance.fenPrin.btnArrLect);
		assertNull(instance.lecture.processus);
		processus.waitFor();
	}

	@Test
	public void enregistrerPuisRelancerUnFichierQuiNeGranditPlus() throws Exception
	{
		Calendar maintenant=Calendar.getInstance();
		// The expected name follows the recording pattern: channel, two-digit day and month, year,
		// two-digit hour, 'h', two-digit minute, then .ts.
		final File fichier=new File(dossEnr,"france2-"+DraraTix.nbrDbl(maintenant.get(Calendar.DAY_OF_MONTH))+"-"
				+DraraTix.nbrDbl(maintenant.get(Calendar.MONTH)+1)+"-"+maintenant.get(Calendar.YEAR)+"-"
				+DraraTix.nbrDbl(maintenant.get(Calendar.HOUR_OF_DAY))+"h"+DraraTix.nbrDbl(maintenant.get(Calendar.MINUTE))+".ts");
		cliquer(instance.fenPrin.btnEnrChaine);
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Both the first piece and its first resume must end up holding the full 50000
				// bytes of france2.ts.
				return Boolean.valueOf(fichier.length()==50000&&new File(dossEnr,"reprise1_"+fichier.getName()).length()==50000);
			}
		});
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Selection is retried inside the condition until the recording appears in the
				// list and enables the stop button.
				instance.fenPrin.listeEnr.setSelectedIndex(0);
				return Boolean.valueOf(instance.fenPrin.btnArrEnr.isEnabled());
			}
		});
		cliquer(instance.fenPrin.btnArrEnr);
		assertEquals(0,instance.listeEnr.nbrEnr());
		// Once stopped, the base file and its resume show up as a single entry, named after the
		// base file.
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(instance.fenPrin.listeFic.getModel().getSize()==1);
			}
		});
		assertEquals(fichier.getName(),instance.fenPrin.listeFic.getModel().getElementAt(0).getName());
	}

	@Test
	public void unMorceauVideEstSupprimeEtRelanceSousLeMemeNom() throws Exception
	{
		// arte.ts is an empty stream, so every capture gives an empty piece; after two in a row,
		// no resume may have been counted or left on disk.
		final EnrEnCours enr=instance.listeEnr.ajouterEnr(1,"arte.ts");
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(enr.nbrReprisesVidesDeSuite>=2);
			}
		});
		assertEquals(0,enr.nbrReprises);
		assertFalse(new File(dossEnr,"reprise1_arte.ts").exists());
		enr.arreter();
	}

	@Test
	public void lesReprisesFontUnSeulFichierSupprimeEnEntier() throws Exception
	{
		// Six files make three recordings: autre.ts alone, a.ts with two resumes and tf1.ts with
		// one.
		String[] noms={"autre.ts","a.ts","reprise1_a.ts","reprise2_a.ts","tf1.ts","reprise1_tf1.ts"};
		for (int i=0;i<noms.length;i++)
			new File(dossEnr,noms[i]).createNewFile();

		instance.listeFichiers.majListeFic();

		assertEquals(3,instance.listeFichiers.nbrFichiers());
		Fichier a=null;
		for (int i=0;i<3;i++)
		{
			if (instance.listeFichiers.getFichier(i).getName().equals("a.ts"))
				a=instance.listeFichiers.getFichier(i);
			if (instance.listeFichiers.getFichier(i).getName().equals("tf1.ts"))
				assertEquals(2,instance.listeFichiers.getFichier(i).getMorceaux().size());
		}
		assertEquals(3,a.getMorceaux().size());
		// Pieces are sorted by resume number, the base file counting as 0, so reprise2_a.ts comes
		// last.
		assertEquals("reprise2_a.ts",a.getMorceaux().get(2).getName());
		assertTrue(a.delete());
		// Deleting a removes its three pieces and leaves the other three files.
		assertEquals(3,dossEnr.list().length);
	}
}
