/*
 * Drives a started DraraTix through its scheduling window and schedule list to check that
 * recordings start, stop, are refused or are read back after a restart. Each test gets a fresh
 * instance from Essai. Swing actions are run through Essai.surEdt, and results that arrive later
 * are polled with Essai.attendre. Times are set relative to the current clock so that a schedule's
 * span covers the present moment.
 */
package draraTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class ProgrammationTest
{
	private DraraTix instance;

	/**
	 * Runs before every test, so no test sees schedules or recordings left by another.
	 */
	@Before
	public void demarrer() throws Exception
	{
		Essai.preparer();
		instance=Essai.demarrer();
	}

	private FenetreProgrammation ouvrirFenetre() throws Exception
	// Ouvre la fenetre par le bouton Nouvelle et la retrouve
	{
		// A one-element array lets the anonymous Runnable hand its result back, since a captured
		// local must be final.
		final FenetreProgrammation[] fenetre={null};
		Essai.surEdt(new Runnable()
		{
			public void run()
			{
				instance.fenPrin.btnNouvProg.doClick();
				Window[] fenetres=Window.getWindows();
				for (int i=0;i<fenetres.length;i++)
				{
					// Windows that exist but are hidden are skipped; if none is showing, the
					// method returns null.
					if (fenetres[i] instanceof FenetreProgrammation&&fenetres[i].isShowing())
						fenetre[0]=(FenetreProgrammation)fenetres[i];
				}
			}
		});
		return fenetre[0];
	}

	@Test
	public void uneProgrammationPonctuelleEnregistrePuisFinit() throws Exception
	{
		final FenetreProgrammation fenetre=ouvrirFenetre();
		final Calendar fin=Calendar.getInstance();
		// The end is two minutes ahead, so the recording is still running when the test stops it
		// by hand.
		fin.add(Calendar.MINUTE,2);
		Essai.surEdt(new Runnable()
		{
			public void run()
			{
				fenetre.champNom.setText("essai");
				fenetre.heureFin.setValue(Integer.valueOf(fin.get(Calendar.HOUR_OF_DAY)));
				fenetre.minuteFin.setValue(Integer.valueOf(fin.get(Calendar.MINUTE)));
				fenetre.btnOk.doClick();
			}
		});
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(instance.listeEnr.nbrEnr()==1);
			}
		});
		assertTrue(instance.listeEnr.getEnr(0).progParent.enCours);
		final File fichier=new File((String)instance.config.getValeur("chmEnregistrements"),instance.listeEnr.getEnr(0).nomFichier);
		assertTrue(fichier.getName().endsWith("-essai.ts"));
		Essai.surEdt(new Runnable()
		{
			public void run()
			{
				instance.fenPrin.listeProg.setSelectedIndex(0);
				// Stopping from the main window must clear both the schedule and its recording,
				// yet the file stays on disk.
				instance.fenPrin.btnArretEnrProg.doClick();
			}
		});
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(instance.listeProg.nbrProg()==0&&instance.listeEnr.nbrEnr()==0);
			}
		});
		assertTrue(fichier.exists());
	}

	@Test
	public void uneProgrammationHebdomadaireSansJourEstRefusee() throws Exception
	{
		final FenetreProgrammation fenetre=ouvrirFenetre();
		// The click is queued rather than run through surEdt, because it raises a message dialog
		// that Essai.repondre must answer from this thread.
		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				fenetre.choixHebdo.setSelected(true);
				fenetre.btnOk.doClick();
			}
		});
		Essai.repondre(JOptionPane.OK_OPTION);
		assertEquals(0,instance.listeProg.nbrProg());
		assertTrue(fenetre.isShowing());
	}

	@Test
	public void uneProgrammationHebdomadaireCommenceeQuiPasseMinuitEnregistreLaSuite() throws Exception
	{
		// La plage a commence il y a une minute et finit demain, une minute avant cette heure-ci
		Calendar dep=Calendar.getInstance();
		dep.add(Calendar.MINUTE,-1);
		Calendar fin=Calendar.getInstance();
		// At 14:30 the start is 14:29 and the end is 14:28, so the end falls before the start and
		// the span runs past midnight.
		fin.add(Calendar.MINUTE,-2);
		// Near midnight, for example at 00:01, the end lands on the previous day, so the test is
		// skipped.
		Assume.assumeTrue(fin.get(Calendar.DAY_OF_YEAR)==Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		Vector<Integer> jours=new Vector<Integer>();
		jours.add(Integer.valueOf(dep.get(Calendar.DAY_OF_WEEK)));
		// The second argument is the channel index, as the check on indChaine in the last test
		// shows.
		instance.listeProg.ajoutProg("nuit",0,jours,dep.get(Calendar.HOUR_OF_DAY),dep.get(Calendar.MINUTE),fin.get(Calendar.HOUR_OF_DAY),fin.get(Calendar.MINUTE));
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(instance.listeEnr.nbrEnr()==1);
			}
		});
		// Removing the schedule must stop its recording at once, since the count is checked
		// without waiting.
		instance.listeProg.supprProg(0);
		assertEquals(0,instance.listeEnr.nbrEnr());
	}

	@Test
	public void lesProgrammationsSontReluesAuDemarrage() throws Exception
	{
		Vector<Integer> jours=new Vector<Integer>();
		Calendar demain=Calendar.getInstance();
		demain.add(Calendar.DAY_OF_MONTH,1);
		jours.add(Integer.valueOf(demain.get(Calendar.DAY_OF_WEEK)));
		instance.listeProg.ajoutProg("hebdo",1,jours,20,30,21,0);
		// The month is passed zero-based, as Calendar gives it, and the reloaded mois is compared
		// with that same value.
		instance.listeProg.ajoutProg("ponctuelle",0,demain.get(Calendar.DAY_OF_MONTH),demain.get(Calendar.MONTH),demain.get(Calendar.YEAR),8,0,9,15);
		instance.listeProg.enregistrerProg();
		// Une programmation ponctuelle d'hier est finie : relue, elle n'enregistre rien
		Calendar hier=Calendar.getInstance();
		hier.add(Calendar.DAY_OF_MONTH,-1);
		// Opened in append mode, so the entry lands after those already saved.
		FileWriter ecriveur=new FileWriter(new File(Essai.dossier,".draraTix/programmations.txt"),true);
		ecriveur.write("\n<programmation>\n\t<nom>hier</nom>\n\t<adresseChaine>"+Essai.dossier+"/france2.ts</adresseChaine>\n\t<heureDep>8:0</heureDep>\n\t<heureFin>9:15</heureFin>\n\t<date>"
				+hier.get(Calendar.DAY_OF_MONTH)+"/"+hier.get(Calendar.MONTH)+"/"+hier.get(Calendar.YEAR)+"</date>\n</programmation>\n");
		ecriveur.close();

		final DraraTix suivant=Essai.demarrer();

		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// A third schedule would keep this wait from ending, so the entry from yesterday
				// must not be loaded.
				return Boolean.valueOf(suivant.listeProg.nbrProg()==2);
			}
		});
		String[] enregistrements=new File((String)suivant.config.getValeur("chmEnregistrements")).list();
		// The directory may not exist yet, in which case list returns null.
		assertTrue(enregistrements==null||enregistrements.length==0);
		Programmation hebdo=suivant.listeProg.getProg(0);
		assertEquals("hebdo",hebdo.nom);
		assertEquals(jours,hebdo.jours);
		assertEquals(1,hebdo.indChaine);
		Programmation ponctuelle=suivant.listeProg.getProg(1);
		assertEquals(demain.get(Calendar.MONTH),ponctuelle.mois);
		assertEquals(demain.get(Calendar.DAY_OF_YEAR),ponctuelle.momentDep.get(Calendar.DAY_OF_YEAR));
		assertFalse(ponctuelle.enCours);
	}
}
