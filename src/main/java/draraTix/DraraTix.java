package draraTix;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class DraraTix
// Demarrage du programme ; chaque classe le joint par son champ instance
{
	static final String NOM="DraraTix";
	static final String VERSION="1.0";

	public Config config;
	public FenetrePrincipale fenPrin;
	public FenetreProgTV fenProgTV;
	public Lecture lecture;
	public GestionListeChaines listeChaines;
	public GestionListeEnr listeEnr;
	public GestionListeFichiers listeFichiers;
	public GestionListeProg listeProg;
	public GestionTorreVo gestionProgTV;
	public GestionTray barreTaches;

	public static void main(String[] args)
	// --sans-tray : pas d'icone dans la barre des taches ; --tray-simple : icone de Java plutot que de JDIC
	{
		boolean forcerSansTray=false,forcerTraySimple=false;

		for (int i=0;i<args.length;i++)
		{
			if (args[i].equals("--sans-tray"))
				forcerSansTray=true;
			else if (args[i].equals("--tray-simple"))
				forcerTraySimple=true;
		}
		new DraraTix(forcerSansTray,forcerTraySimple);
	}

	public DraraTix(boolean forcerSansTray,boolean forcerTraySimple)
	{
		String sep=System.getProperty("file.separator");
		UIManager.LookAndFeelInfo[] listeLF;

		// Config comes first: the folders, the look and feel and every manager below read it.
		config=new Config();
		// Cree les dossiers manquants
		new File(config.getValeur("dossierConfig")+sep+config.getValeur("nomDossProg")).mkdirs();
		new File((String)config.getValeur("chmEnregistrements")).mkdirs();

		// Applique le look and feel choisi
		listeLF=UIManager.getInstalledLookAndFeels();
		// The look and feel is set before any window exists, so every component takes it; a name
		// that matches nothing keeps the default one.
		for (int i=0;i<listeLF.length;i++)
		{
			if (listeLF[i].getName().equals(config.getValeur("nomLF")))
			{
				try
				{
					UIManager.setLookAndFeel(listeLF[i].getClassName());
				}
				catch (Exception e)
				{
					System.out.println("Erreur de mise en place du look and feel : "+e);
				}
			}
		}

		// Order matters: the windows read the channel list, fenPrin calls barreTaches when it
		// refreshes its lists, and fenProgTV is placed relative to fenPrin.
		listeChaines=new GestionListeChaines(this);
		listeChaines.lireListeChaines();
		listeEnr=new GestionListeEnr(this);
		listeFichiers=new GestionListeFichiers(this);
		listeProg=new GestionListeProg(this);
		gestionProgTV=new GestionTorreVo(this);
		lecture=new Lecture(this);
		barreTaches=new GestionTray(this,forcerSansTray,forcerTraySimple);
		fenPrin=new FenetrePrincipale(this);
		fenProgTV=new FenetreProgTV(this);
		listeProg.importerProg();
		// Boolean.TRUE.equals also treats a missing or non-Boolean value as false.
		if (Boolean.TRUE.equals(config.getValeur("barreTaches")))
		{
			try
			{
				// Without tray support the main window still opens; the error is only logged.
				barreTaches.afficher();
			}
			catch (Erreurs.BarreTachesNonSupportee e)
			{
				System.out.println(e);
			}
		}
		fenPrin.setVisible(true);
		// Le programme du jour est demande en arriere-plan pour le menu des chaines
		gestionProgTV.demanderProgJour(new Date(),fenProgTV);
	}

	public void sortir()
	// Arrete la lecture et les enregistrements, sauve les programmations et quitte
	{
		// Iterates a copy because each arreter() calls back into listeEnr.
		Vector<EnrEnCours> enrs=new Vector<EnrEnCours>(listeEnr.getListe());

		lecture.arreter();
		for (int i=0;i<enrs.size();i++)
			enrs.get(i).arreter();
		listeProg.enregistrerProg();
		gestionProgTV.arreter();
		barreTaches.effacer();
		System.exit(0);
	}

	public void aPropos()
	{
		JOptionPane.showMessageDialog(
				fenPrin,
				NOM+" version "+VERSION+"\nLecture et enregistrement des cha\u00eenes de t\u00e9l\u00e9vision avec VLC",
				"\u00c0 propos",
				JOptionPane.INFORMATION_MESSAGE
		);
	}

	/**
	 * 7 gives "07" and 12 gives "12"; values from 10 up are left as they are.
	 */
	public static String nbrDbl(int nombre)
	// Retourne le nombre sur 2 chiffres
	{
		if (nombre<10)
			return "0"+nombre;
		return ""+nombre;
	}

	/**
	 * "1.10" against "1.9" gives 1 (10 > 9); "1.0" against "1" gives 0, as a missing or empty
	 * piece counts as 0.
	 */
	public static int compareVersions(String versionA,String versionB)
	// Compare deux versions nombre par nombre : negatif, nul ou positif si a est avant, egale ou apres b
	{
		String[] nombresA=versionA.split("[^0-9]+");
		String[] nombresB=versionB.split("[^0-9]+");
		long nombreA,nombreB;

		for (int i=0;i<Math.max(nombresA.length,nombresB.length);i++)
		{
			nombreA=(i<nombresA.length&&nombresA[i].length()>0)?Long.parseLong(nombresA[i]):0;
			nombreB=(i<nombresB.length&&nombresB[i].length()>0)?Long.parseLong(nombresB[i]):0;
			if (nombreA!=nombreB)
				return nombreA<nombreB?-1:1;
		}
		return 0;
	}

	/**
	 * Errors are only printed, so the caller cannot tell that a download failed; an existing file
	 * is overwritten.
	 */
	public static void telechargerFichier(String url,String fichier)
	// Copie ce que donne l'adresse (http: ou file:) dans le fichier
	{
		try
		{
			InputStream entree=new URL(url).openStream();
			Files.copy(entree,new File(fichier).toPath(),StandardCopyOption.REPLACE_EXISTING);
			entree.close();
		}
		catch (Exception e)
		{
			System.out.println("Erreur de t\u00e9l\u00e9chargement de "+url+" : "+e);
		}
	}
}
