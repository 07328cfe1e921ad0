/*
 * Tests the main window through its fields: saving changed options when leaving the options tab,
 * and how the recording and schedule buttons follow selection. Setup and every wait go through
 * Essai.
 */
package draraTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

public class FenetrePrincipaleTest
{
	private DraraTix instance;

	@Before
	public void demarrer() throws Exception
	{
		Essai.preparer();
		instance=Essai.demarrer();
	}

	@Test
	public void quitterLesOptionsModifieesProposeDeLesEnregistrer() throws Exception
	{
		Essai.surEdt(new Runnable()
		{
			public void run()
			{
				// All option changes are made in one Swing task so they are in place before the
				// tab switch.
				instance.fenPrin.onglets.setSelectedIndex(4);
				instance.fenPrin.champVlc.setText("/opt/vlc/vlc");
				instance.fenPrin.caseSonDefaut.setSelected(false);
				instance.fenPrin.choixEncEnr.setSelectedIndex(2);
			}
		});
		// invokeLater rather than surEdt: the tab switch opens a modal box, and waiting on it
		// would block this thread before repondre could answer.
		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				instance.fenPrin.onglets.setSelectedIndex(0);
			}
		});
		// The first box is answered yes to save, then the next one is dismissed with OK.
		Essai.repondre(JOptionPane.YES_OPTION);
		Essai.repondre(JOptionPane.OK_OPTION);
		assertEquals(Boolean.FALSE,instance.config.getValeur("sonDefaut"));

		// Au redemarrage, les options enregistrees sont lues et affichees
		final DraraTix suivant=Essai.demarrer();
		// A second start over the same home directory must read the saved properties back into
		// both the configuration and the option fields.
		assertEquals("/opt/vlc/vlc",suivant.config.getValeur("chmVlc"));
		assertEquals(Boolean.FALSE,suivant.fenPrin.getSonDefaut());
		assertEquals(EnrEnCours.NOMS_ENCODAGES[2],suivant.fenPrin.getEncEnr());
		assertEquals("/opt/vlc/vlc",suivant.fenPrin.getChmVlc());
	}

	@Test
	public void lesBoutonsSuiventLaSelection() throws Exception
	{
		Essai.surEdt(new Runnable()
		{
			public void run()
			{
				instance.fenPrin.btnEnrChaine.doClick();
			}
		});
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Selection is retried inside the wait until the new recording exists in the list.
				instance.fenPrin.listeEnr.setSelectedIndex(0);
				return Boolean.valueOf(instance.fenPrin.btnArrEnr.isEnabled());
			}
		});
		assertTrue(instance.fenPrin.btnProgFinEnr.isEnabled());

		// Une programmation tient l'enregistrement : on ne peut plus l'arreter depuis l'onglet 1
		Calendar fin=Calendar.getInstance();
		// An end one hour ahead keeps the schedule from firing during the test.
		fin.add(Calendar.HOUR_OF_DAY,1);
		instance.listeProg.ajoutProg("fin",instance.listeEnr.getEnr(0),fin.get(Calendar.HOUR_OF_DAY),fin.get(Calendar.MINUTE));
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				instance.fenPrin.listeProg.setSelectedIndex(0);
				// With the schedule selected, its stop button is enabled while the direct stop in
				// the recordings tab is not.
				return Boolean.valueOf(!instance.fenPrin.btnArrEnr.isEnabled()&&instance.fenPrin.btnArretEnrProg.isEnabled());
			}
		});
		assertFalse(instance.fenPrin.btnProgFinEnr.isEnabled());
		assertTrue(instance.fenPrin.btnSupprProg.isEnabled());

		// Supprimer la programmation arrete son enregistrement
		Essai.surEdt(new Runnable()
		{
			public void run()
			{
				instance.fenPrin.btnSupprProg.doClick();
			}
		});
		Essai.attendre(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Deleting the schedule must both stop the recording and, with the list empty,
				// disable the delete button.
				return Boolean.valueOf(instance.listeEnr.nbrEnr()==0&&!instance.fenPrin.btnSupprProg.isEnabled());
			}
		});
	}
}
