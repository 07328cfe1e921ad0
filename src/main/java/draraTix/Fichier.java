package draraTix;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Fichier extends File
// Un enregistrement du dossier des enregistrements, avec ses reprises (reprise1_x, reprise2_x...)
{
	private static final long serialVersionUID = 1L;
	/**
	 * "reprise2_a.ts" gives reprise 2 and name "a.ts". A name without the prefix counts as reprise
	 * 0.
	 */
	private static final Pattern MASQUE_REPRISE=Pattern.compile("^reprise([0-9]+)_(.*)$");
	private List<File> morceaux=new ArrayList<File>();

	public Fichier(DraraTix instance,String nom)
	{
		super((String)instance.config.getValeur("chmEnregistrements"),nom);
		// getName reads the first piece, which here is the file itself.
		morceaux.add(new File(getPath()));
	}

	private static String nomEnregistrement(File fic)
	// Le nom sans le prefixe de reprise
	{
		Matcher trouveur=MASQUE_REPRISE.matcher(fic.getName());
		return trouveur.find()?trouveur.group(2):fic.getName();
	}

	private static int numReprise(File fic)
	{
		Matcher trouveur=MASQUE_REPRISE.matcher(fic.getName());
		return trouveur.find()?Integer.parseInt(trouveur.group(1)):0;
	}

	public boolean ajouterReprise(Fichier autre)
	// Prend les morceaux de l'autre fichier s'il est du meme enregistrement
	{
		// Both names are already stripped of the prefix, so "reprise1_a.ts" joins "a.ts".
		if (!getName().equals(autre.getName()))
			return false;
		morceaux.addAll(autre.morceaux);
		Collections.sort(morceaux,new Comparator<File>()
		{
			public int compare(File a,File b)
			{
				// Reprise 0 sorts first. A number too large for int makes parseInt throw.
				return numReprise(a)-numReprise(b);
			}
		});
		return true;
	}

	public List<File> getMorceaux()
	{
		return morceaux;
	}

	public String getName()
	// Le nom de l'enregistrement
	{
		return nomEnregistrement(morceaux.get(0));
	}

	public String toString()
	{
		return getName();
	}

	public boolean delete()
	// Supprime tous les morceaux
	{
		boolean supprime=true;

		// delete() runs before &&, so a failure does not skip the later pieces.
		for (int i=0;i<morceaux.size();i++)
			supprime=morceaux.get(i).delete()&&supprime;
		return supprime;
	}
}
