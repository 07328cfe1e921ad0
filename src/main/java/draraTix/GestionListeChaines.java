/*
 * Holds the channel list read from a playlist file in the configuration folder, and finds channels
 * by position or by id. lireListeChaines clears the list and refills it by pairing each #EXTINF
 * line with the line that follows it. If reading throws, it empties the file, downloads it again
 * through importerListeChaines and reads it anew. The read and the download build the same path
 * from the dossierConfig and nomFicChaines settings.
 */
package draraTix;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import torreVo.Chaine;

public class GestionListeChaines
// Gere la liste des chaines
{
	private DraraTix instance;
	private List<Chaine> listeChaines = new ArrayList<Chaine>();

	public GestionListeChaines(DraraTix inst)
	{
		instance = inst;
	}
	
	public Chaine getChaine(int indChaine)
	{
		return listeChaines.get(indChaine);
	}
	
	public Chaine getChaine(String idChaine)
	{
		for (int i=0;i<listeChaines.size();i++)
		{
			if (listeChaines.get(i).getIdChaine().equals(idChaine))
				return listeChaines.get(i);
		}
		// Returns null when no channel has that id; if ids repeat, the first match wins.
		return null;
	}
	
	public int getIndChaine(Chaine chaine)
	{
		return listeChaines.indexOf(chaine);
	}
	
	public int nbrChaines()
	{
		return listeChaines.size();
	}

	public List<Chaine> getListe()
	{
		// The caller gets the list field itself, so any change it makes shows up here.
		return listeChaines;
	}

	void lireListeChaines()
	// Lit la liste des chaines depuis le fichier des chaines
	{
		int lu;
		InputStreamReader lecteur;
		String ligne;
		char carLu;
		Pattern masque;
		Matcher trouveur;

		String nomChaine="";
		String adresseChaine="";

		listeChaines.clear();
		
		try
		{
			lecteur=new InputStreamReader(new FileInputStream(instance.config.getValeur("dossierConfig")+System.getProperty("file.separator")+instance.config.getValeur("nomFicChaines")),"UTF-8");
			
			// Lit les chaines et les place dans la liste
			lu=lecteur.read();
			while (lu!=-1)
			{
				carLu=(char)lu;
				ligne="";
				// Builds one line char by char; the '\n' that ends it is not kept, and the read at
				// the end of the outer loop moves past it.
				while (carLu!='\n' && lu!=-1)
				{
					ligne=ligne+carLu;
					lu=lecteur.read();
					if (lu!=-1)
						carLu=(char)lu;
				}
				// With no name pending, only an #EXTINF line counts: "#EXTINF:-1, News 24" gives
				// the name "News 24", and any other line is skipped.
				if (nomChaine=="")
				{
					masque=Pattern.compile("^\\s*#EXTINF\\s*:\\s*\\-?[0-9]+\\s*,\\s*(.+?)\\s*$");
					trouveur=masque.matcher(ligne);
					if (trouveur.find())
						nomChaine=trouveur.group(1);
				}
				else
				{
					// The line after an #EXTINF is taken as the address whatever it holds, with
					// surrounding spaces and a trailing '\r' trimmed.
					masque=Pattern.compile("^\\s*(.*?)\\s*$");
					trouveur=masque.matcher(ligne);
					trouveur.find();
					adresseChaine=trouveur.group(1);
					listeChaines.add(new Chaine(nomChaine,adresseChaine,null)); 
					nomChaine="";
				}
				lu=lecteur.read();
			}
			lecteur.close();
		}
		catch (Exception e)
		{
			try
			// Si problème, efface le fichier et le retelecharge
			{
				FileWriter cible=new FileWriter(instance.config.getValeur("dossierConfig")+System.getProperty("file.separator")+instance.config.getValeur("nomFicChaines"));
				cible.write("");
				cible.close();
				importerListeChaines();
				lireListeChaines();
			}
			catch (Exception f)
			{
				System.out.println("Impossible de recuperer la liste des chaines : "+f);
			}			
		}					
	}
	
	void importerListeChaines()
	// Envoi une requette telecharger le fichier contenant la liste des chaines
	{
		DraraTix.telechargerFichier((String)instance.config.getValeur("urlListeChaines"),instance.config.getValeur("dossierConfig")+System.getProperty("file.separator")+instance.config.getValeur("nomFicChaines"));
	}	
}
