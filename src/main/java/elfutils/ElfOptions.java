package elfutils;

/** Options of the ELF parser. */
public class ElfOptions
{
}
