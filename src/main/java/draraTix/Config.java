/*
 * Keeps the program options in one map from key to value: built-in defaults first, then any key
 * found in the properties file under the configuration folder, parsed to the type of its default.
 * Other classes read and change values through getValeur and setValeur. enregistrerOptions writes
 * the whole map back to the same file as text, and the constructor parses that text again on the
 * next start.
 */
package draraTix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class Config
// Gere les options du programme : des valeurs par defaut, remplacees par celles du fichier des options
{
	private static final String NOM_FIC_OPTIONS="draraTix.properties";
	/**
	 * Holds String, Integer and Boolean values; the class of a key's default decides how the
	 * file's text for that key is parsed.
	 */
	private Map<String,Object> valeurs=new HashMap<String,Object>();

	public Config()
	{
		String sep=System.getProperty("file.separator");
		String home=System.getProperty("user.home");
		Properties options=new Properties();
		Iterator<String> cles;
		String cle;
		Object defaut;

		// Valeurs par defaut
		valeurs.put("dossierConfig",home+sep+".draraTix");
		valeurs.put("nomFicChaines","chaines.m3u");
		valeurs.put("urlListeChaines","http://fournisseur.exemple/chaines.m3u");
		valeurs.put("nomFicProgrammations","programmations.txt");
		valeurs.put("nomDossProg","programmesTV");
		valeurs.put("urlDossProgTV","http://fournisseur.exemple/programmesTV");
		valeurs.put("joursConservesProgTV",Integer.valueOf(3));
		valeurs.put("tempsInterVerif",Integer.valueOf(30));
		valeurs.put("extVideo",".ts");
		valeurs.put("chmVlc","/usr/bin/vlc");
		valeurs.put("chmEnregistrements",new File(home,"Enregistrements").getAbsolutePath());
		valeurs.put("barreTaches",Boolean.TRUE);
		valeurs.put("nomLF","Metal");
		valeurs.put("encodageVolee",EnrEnCours.NOMS_ENCODAGES[0]);
		valeurs.put("sonDefaut",Boolean.TRUE);

		// Le fichier des options remplace les valeurs par defaut, chacune lue au type de son defaut
		try
		{
			// The path is built from the default dossierConfig because the file has not been read
			// yet, so a dossierConfig set in the file only changes where later saves go.
			FileInputStream lecteur=new FileInputStream(cheminFichier());
			options.load(lecteur);
			lecteur.close();
		}
		catch (IOException e)
		{
			// A missing or unreadable file leaves every default in place.
			System.out.println("Pas de fichier d'options, valeurs par d\u00e9faut : "+e);
		}
		cles=options.stringPropertyNames().iterator();
		while (cles.hasNext())
		{
			cle=cles.next();
			// A key with no default gets null here and falls to the last branch, so it is kept as
			// a string. Example: " 45 " for tempsInterVerif becomes Integer 45 after trim, and
			// "yes" for barreTaches becomes FALSE.
			defaut=valeurs.get(cle);
			if (defaut instanceof Integer)
				valeurs.put(cle,Integer.valueOf(options.getProperty(cle).trim()));
			else if (defaut instanceof Boolean)
				valeurs.put(cle,Boolean.valueOf(options.getProperty(cle).trim()));
			else
				valeurs.put(cle,options.getProperty(cle));
		}
	}

	private String cheminFichier()
	{
		return valeurs.get("dossierConfig")+System.getProperty("file.separator")+NOM_FIC_OPTIONS;
	}

	public Object getValeur(String cle)
	{
		return valeurs.get(cle);
	}

	public void setValeur(String cle,Object valeur)
	{
		valeurs.put(cle,valeur);
	}

	public void enregistrerOptions() throws IOException
	// Ecrit toutes les valeurs dans le fichier des options
	{
		Properties options=new Properties();
		Iterator<String> cles=valeurs.keySet().iterator();
		String cle;

		while (cles.hasNext())
		{
			cle=cles.next();
			// String.valueOf gives text such as "30" or "true", which the constructor parses back
			// by the type of the default.
			options.setProperty(cle,String.valueOf(valeurs.get(cle)));
		}
		FileOutputStream ecriveur=new FileOutputStream(cheminFichier());
		options.store(ecriveur,"Options de DraraTix");
		ecriveur.close();
	}
}
