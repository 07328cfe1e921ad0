package draraTix;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GestionListeFichiers
// Gere la liste des fichiers disponible dans le dossier des enregistrements
{
	private DraraTix instance;
	private List<Fichier> listeFic = new ArrayList<Fichier>();

	public GestionListeFichiers(DraraTix inst)
	{
		instance = inst;
	}
	
	
	public synchronized void majListeFic()
	// Met a jour la liste des fichiers disponibles en recuperant le contenue du dossier des enregistrements
	{
		String[] listeTemp;
		int i;
		Fichier ficAct;
		int j;
		
		File doss = new File((String)instance.config.getValeur("chmEnregistrements"));
		listeTemp = doss.list();
		// If the folder cannot be listed, the old list is kept, but the window is still refreshed.
		if (listeTemp != null)
		{
			listeFic.clear();
			for (i = 0; i < listeTemp.length; i++)
			{
				ficAct = new Fichier(instance,listeTemp[i]);
				if (!ficAct.isDirectory())
					listeFic.add(ficAct);
			}

			// Supprime les fichiers ayant des doublons
			Collections.sort(listeFic, Collections.reverseOrder());
			for (i = 0; i < listeFic.size(); i++)
			{
				for (j = 0; j < i; j++)
				{
					if (listeFic.get(i).ajouterReprise(listeFic.get(j)))
					{
						listeFic.remove(j);
						j--;
						i--;
					}
				}
			}
		}
		instance.fenPrin.majListeFic();
	}


	public Fichier getFichier(int i)
	{
		return listeFic.get(i);
	}
	
	public int nbrFichiers()
	{
		return listeFic.size();
	}
	
	public List<Fichier> getListe()
	{
		return listeFic;
	}
}
