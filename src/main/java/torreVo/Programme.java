package torreVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Programme
// Les emissions de plusieurs chaines et jours ; une chaine est reconnue par son nom, quelle que soit la casse
{
	private Map<String,List<Emission>> emissions=new HashMap<String,List<Emission>>();

	private static String cle(Chaine chaine)
	{
		// "FRANCE 2" and "France 2" share one key.
		return chaine.getNomChaine().toLowerCase();
	}

	private List<Emission> emissionsChaine(Chaine chaine)
	{
		List<Emission> liste=emissions.get(cle(chaine));

		// An unknown channel gets a fresh list that is not stored, so reads never add keys.
		if (liste==null)
			return new ArrayList<Emission>();
		return liste;
	}

	synchronized void ajouterEmission(Emission emission)
	// Ajoute une emission a sa chaine, dans l'ordre des debuts ; une emission deja connue n'est pas reprise
	{
		List<Emission> liste=emissions.get(cle(emission.getChaine()));

		if (liste==null)
		{
			liste=new ArrayList<Emission>();
			emissions.put(cle(emission.getChaine()),liste);
		}
		for (int i=0;i<liste.size();i++)
		{
			// Same channel and same start count as the same emission. The first one read stays.
			if (liste.get(i).getDebut().equals(emission.getDebut()))
				return;
		}
		liste.add(emission);
		// Kept sorted by start after every add. getEmission and getEmissionSuivante rely on this.
		Collections.sort(liste,new Comparator<Emission>()
		{
			public int compare(Emission a,Emission b)
			{
				return a.getDebut().compareTo(b.getDebut());
			}
		});
	}

	synchronized boolean estVide()
	{
		return emissions.isEmpty();
	}

	public synchronized void ajouterProgramme(Programme autre)
	// Fusionne un autre programme dans celui-ci
	{
		Iterator<List<Emission>> listes=autre.emissions.values().iterator();
		List<Emission> liste;

		while (listes.hasNext())
		{
			liste=listes.next();
			for (int i=0;i<liste.size();i++)
				ajouterEmission(liste.get(i));
		}
	}

	public Emission getEmission(Chaine chaine)
	// L'emission diffusee maintenant sur la chaine, ou null
	{
		List<Emission> liste=getEmissions(chaine,new Date());

		// The first unfinished emission counts only if it has already started. A gap gives null.
		if (liste.size()>0&&!liste.get(0).getDebut().after(new Date()))
			return liste.get(0);
		return null;
	}

	public synchronized Emission getEmissionSuivante(Emission emission)
	// L'emission qui suit sur la meme chaine, ou null
	{
		List<Emission> liste=emissionsChaine(emission.getChaine());
		// Emission has no equals, so only the stored instance is found.
		int ind=liste.indexOf(emission);

		if (ind==-1||ind+1>=liste.size())
			return null;
		return liste.get(ind+1);
	}

	public synchronized List<Emission> getEmissions(Chaine chaine,Date moment)
	// Les emissions de la chaine a partir de celle diffusee a ce moment
	{
		List<Emission> liste=emissionsChaine(chaine);
		List<Emission> resultat=new ArrayList<Emission>();

		for (int i=0;i<liste.size();i++)
		{
			// An emission ending exactly at moment is left out.
			if (liste.get(i).getFin().after(moment))
				resultat.add(liste.get(i));
		}
		return resultat;
	}
}
