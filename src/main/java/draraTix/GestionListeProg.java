package draraTix;

import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GestionListeProg
// Gere la liste des programmations
{
	DraraTix instance;
	private Vector<Programmation> listeProgrammes=new Vector<Programmation>();
	// Liste les programme TV
	
	GestionListeProg(DraraTix inst)
	{
		instance=inst;
	}
	
	void majListeProg()
	// Met à jour la liste des programmations en cours
	{
		int k;
		Programmation element;
		
		// Suprime les prog qui sont deja fini
		for (k=0;k<listeProgrammes.size();k++)
		{
			element=listeProgrammes.elementAt(k);
		
			if (element.fini)
			{
				listeProgrammes.removeElementAt(k);
				k--;
			}
		}
		
		instance.fenPrin.majListeProg();
		instance.fenPrin.majListeChaines();
		instance.listeFichiers.majListeFic();
	}
	
	void enregistrerProg()
	// Sauvegarde les programmations 
	{
		int k;
		String chaine="";
		Programmation prog;
		
		// Enregistre la chaine au format texte 
		for (k=0;k<listeProgrammes.size();k++)
		{
			prog=listeProgrammes.elementAt(k);
			// Each programmation is preceded by a blank line; importerProg finds the entries by
			// their tags, so these separators are ignored.
			chaine=chaine+"\n\n"+prog.repTexte();
		}
		
		// Ecrit la chaine dans le fichier
		try
		{
			FileWriter cible;
				
			cible=new FileWriter(instance.config.getValeur("dossierConfig")+System.getProperty("file.separator")+instance.config.getValeur("nomFicProgrammations"));
			cible.write(chaine);
			cible.close();
		}
		catch (Exception e)
		{
			System.out.println("Erreur d'ecriture du fichier des programmations : "+e);
		}
	}
	
	void importerProg()
	// Charge les programmations
	{
		String chaine="";
		char carLu;
		int lu;
		FileReader liste;
		Programmation prog;
		Pattern masqueProg;
		Matcher trouveurProg;

		try
		{
			liste=new FileReader(instance.config.getValeur("dossierConfig")+System.getProperty("file.separator")+instance.config.getValeur("nomFicProgrammations"));
			
			lu=liste.read();
			while (lu!=-1)
			{
				carLu=(char)lu;
				chaine=chaine+carLu;
				lu=liste.read();
			}
			liste.close();
			
			// The match is non-greedy with DOTALL, so each entry spanning several lines is taken
			// apart from the next one.
			masqueProg=Pattern.compile("<programmation>.*?</programmation>",Pattern.DOTALL);
			trouveurProg=masqueProg.matcher(chaine);
			
			while (trouveurProg.find())
			{
				prog=Programmation.progDeTexte(instance,trouveurProg.group(0));
				// Entries that cannot be parsed or are already finished are dropped while loading.
				if (prog!=null && !prog.fini)
					listeProgrammes.add(prog);
			}
			
			majListeProg();
		}	
		catch (Exception e)
		// Si probleme, met a jour la liste sans les programmations du fichier
		{
			// A missing or unreadable file is not an error; the views are refreshed with whatever
			// list is already held.
			majListeProg();
		}
	}
	
	int nbrProg()
	// Retourne le nombre de programme
	{
		return listeProgrammes.size();
	}
	
	Vector<Programmation> getListe()
	// Retourne la liste des programme TV
	{
		return listeProgrammes;
	}

	Programmation getProg(int indProg)
	// Récupère une programmation à partir de son indice dans la liste
	{
		return listeProgrammes.elementAt(indProg);
	}
	
	void supprProg(int indProg)
	// Supprimme une programmation de la liste et lance son arret si besoin
	{
		Programmation prog;
		
		prog=instance.listeProg.getProg(indProg);
		// A finished programmation is not removed here; majListeProg removes it because fini is
		// set.
		if (!prog.fini)
		{
			prog.supprimer();
			listeProgrammes.remove(prog);
		}
		majListeProg();
	}
	
	Programmation ajoutProg(String nom,int indChaine,int jour,int mois,int annee,int heureDep,int minuteDep,int heureFin,int minuteFin)
	// Ajoute une programmation à la liste et la lance
	{
		Programmation prog=new Programmation(instance,nom,indChaine,jour,mois,annee,heureDep,minuteDep,heureFin,minuteFin);

		// prog is never null after new; a programmation that is already finished is returned to
		// the caller but not listed.
		if (prog!=null && !prog.fini)
			listeProgrammes.add(prog);
		majListeProg();
		return prog;
	}

	Programmation ajoutProg(String nom,int indChaine,Vector<Integer> jours,int heureDep,int minuteDep,int heureFin,int minuteFin)
	// Ajoute une programmation à la liste et la lance
	{
		Programmation prog=new Programmation(instance,nom,indChaine,jours,heureDep,minuteDep,heureFin,minuteFin);

		if (prog!=null && !prog.fini)
			listeProgrammes.add(prog);
		majListeProg();
		return prog;
	}
	
	Programmation ajoutProg(String nom,EnrEnCours enr,int heureFin,int minuteFin)
	// Ajoute une programmation à la liste et la lance
	{
		Programmation prog=new Programmation(instance,nom,enr,heureFin,minuteFin);

		if (prog!=null && !prog.fini)
			listeProgrammes.add(prog);
		majListeProg();
		return prog;
	}
}
