/*
 * Picks one SysGestionTray implementation when built and forwards every call to it, so the rest of
 * the program uses the tray the same way whichever one was chosen. The empty implementation
 * ignores every call and reports that it is not shown.
 */
package draraTix;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

public class GestionTray
{
	private SysGestionTray gestionTray;
	
	public GestionTray(DraraTix inst,boolean forcerSansTray,boolean forcerTraySimple)
	{
		SysGestionTray gestionTrayVide = new SysGestionTray()
		{
			public void afficher() throws Erreurs.BarreTachesNonSupportee
			{			
			}

			public void effacer()
			{
			}

			public boolean estAffiche()
			{
				return false;
			}

			public void majBulle()
			{
			}

			public void message(String titre,String message,boolean avertissement)
			{
			}
		};
		
		// forcerSansTray wins over forcerTraySimple; with neither set, the Jdic-based tray is
		// used.
		if (forcerSansTray)
		{
			gestionTray = gestionTrayVide;
		}
		else if (forcerTraySimple)
		{
			// The simple tray needs a running Java version of at least 1.6.0; below that, no tray
			// is used.
			if (DraraTix.compareVersions(System.getProperty("java.version"),"1.6.0")>=0)
				gestionTray=new GestionTrayNormal(inst);
			else
				gestionTray = gestionTrayVide;
		}
		else
		{
			gestionTray = new GestionTrayJdic(inst);
		}
	}
	
	public void afficher() throws Erreurs.BarreTachesNonSupportee
	{
		gestionTray.afficher();
	}
	
	public void effacer()
	{
		gestionTray.effacer();
	}
	
	public void message(String titre,String message,boolean avertissement)
	{
		gestionTray.message(titre,message,avertissement);
	}
	
	public boolean estAffiche()
	{
		return gestionTray.estAffiche();
	}

	public void majBulle()
	{
		gestionTray.majBulle();
	}
	
	static Image imageIcone()
	// Image de l'icone : une image vide en attendant un dessin
	{
		// A new ARGB image starts with every pixel fully transparent.
		return new BufferedImage(16,16,BufferedImage.TYPE_INT_ARGB);
	}

	static String texteBulle(DraraTix inst)
	// Texte de la bulle : le programme, les enregistrements en cours et les programmations
	{
		// For 2 recordings and 3 programmings this gives the program name followed by " - 2
		// enregistrement(s) en cours - 3 programmation(s)".
		return DraraTix.NOM+" - "+inst.listeEnr.nbrEnr()+" enregistrement(s) en cours - "+inst.listeProg.nbrProg()+" programmation(s)";
	}

	static class ActionAfficherFenetre implements ActionListener
	// Affiche la fenetre principale
	{
		private DraraTix instance;

		ActionAfficherFenetre(DraraTix inst)
		{
			instance=inst;
		}

		public void actionPerformed(ActionEvent event)
		{
			// Making the window visible does not raise it above other windows, so it is also
			// brought to the front.
			instance.fenPrin.setVisible(true);
			instance.fenPrin.toFront();
		}
	}

	public interface SysGestionTray
	{
		void afficher() throws Erreurs.BarreTachesNonSupportee;
		void effacer();
		void message(String titre,String message,boolean avertissement);
		void majBulle();
		boolean estAffiche();
	}
}
