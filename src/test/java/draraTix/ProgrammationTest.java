package draraTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

public class ProgrammationTest
{
	private DraraTix instance;

	@Before
	public void demarrer() throws Exception
	{
		Essai.preparer();
		instance=Essai.demarrer();
	}

	private FenetreProgrammation ouvrirFenetre() throws Exception
	// Ouvre la fenetre par le bouton Nouvelle et la retrouve
	{
		final FenetreProgrammation[] fenetre={null};
		Essai.surEdt(new Runnable()
		{
			public void run()
			{
				instance.fenPrin.btnNouvProg.doClick();
				Window[] fenetres=Window.getWindows();
				for (int i=0;i<fenetres.length;i++)
				{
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
		final Calendar maintenant=Calendar.getInstance();
		Essai.surEdt(new Runnable()
		{
			public void run()
			{
				fenetre.champNom.setText("essai");
				// Fin egale au debut, deja passee : l'enregistrement s'arrete 5 s apres son debut
				fenetre.heureFin.setValue(Integer.valueOf(maintenant.get(Calendar.HOUR_OF_DAY)));
				fenetre.minuteFin.setValue(Integer.valueOf(maintenant.get(Calendar.MINUTE)));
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
	public void lesProgrammationsSontReluesAuDemarrage() throws Exception
	{
		Vector<Integer> jours=new Vector<Integer>();
		Calendar demain=Calendar.getInstance();
		demain.add(Calendar.DAY_OF_MONTH,1);
		jours.add(Integer.valueOf(demain.get(Calendar.DAY_OF_WEEK)));
		instance.listeProg.ajoutProg("hebdo",1,jours,20,30,21,0);
		instance.listeProg.ajoutProg("ponctuelle",0,demain.get(Calendar.DAY_OF_MONTH),demain.get(Calendar.MONTH),demain.get(Calendar.YEAR),8,0,9,15);
		instance.listeProg.enregistrerProg();

		DraraTix suivant=Essai.demarrer();

		assertEquals(2,suivant.listeProg.nbrProg());
		Programmation hebdo=suivant.listeProg.getProg(0);
		assertEquals("hebdo",hebdo.nom);
		assertEquals(jours,hebdo.jours);
		assertEquals(1,hebdo.idChaine);
		Programmation ponctuelle=suivant.listeProg.getProg(1);
		assertEquals(demain.get(Calendar.MONTH),ponctuelle.mois);
		assertEquals(demain.get(Calendar.DAY_OF_YEAR),ponctuelle.momentDep.get(Calendar.DAY_OF_YEAR));
		assertFalse(ponctuelle.enCours);
	}
}
